/*
 * Holds the common text and link fields of a message and converts them to and from a flat string
 * map. fillMap writes each non-empty field under a key produced by StringDecoder.decode, and
 * readFields reads those keys back, calling a setter only for non-empty values, so absent fields
 * keep their defaults. The tags list travels as one joined string built by joinTags and rebuilt by
 * splitTags. When refKey is set, resolveTitle and getLinkUrl look the referenced message up in the
 * MessageManager singleton instead of using this object's own fields.
 */
package com.vivo.sdkplugin.data;

import android.text.TextUtils;

import com.calsator.download.StringDecoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class BaseMessage {

    protected String messageId;
    protected String refKey;
    protected String category;
    protected String channel;

    protected String title;
    protected String body;
    protected String extra;

    protected String actionUrl;
    protected String linkUrl;
    protected String imageUrl;
    protected String iconUrl;

    /**
     * Raw list expected to hold Strings; joinTags casts each element, so other element types throw
     * ClassCastException.
     */
    protected ArrayList tags;
    protected String tagsText;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setRefKey(String refKey) {
        this.refKey = refKey;
    }

    public String getRefKey() {
        return refKey;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Uses the body of the message that refKey names when MessageManager holds it; an empty refKey
     * or a failed lookup gives this message's own body.
     */
    public String resolveTitle() {
        if (!TextUtils.isEmpty(refKey)) {
            PushMessage target = MessageManager.getInstance().getMessageById(refKey);
            if (target != null) {
                return target.getBody();
            }
        }
        return body;
    }

    public String getTagsText() {
        return tagsText;
    }

    public void setTagsText(String tagsText) {
        this.tagsText = tagsText;
    }

    public void setLinkUrl(String linkUrl) {
        // Null or empty input is ignored, so this setter cannot clear a link once one is set.
        if (TextUtils.isEmpty(linkUrl)) return;
        this.linkUrl = linkUrl;
    }

    public String getLinkUrl() {
        // The referenced message applies the same rule, so a chain of refKeys is followed to the
        // first message whose refKey is empty or not held by the manager, and that message's
        // linkUrl is returned.
        if (!TextUtils.isEmpty(refKey)) {
            BaseMessage ref = MessageManager.getInstance().getMessageById(refKey);
            if (ref != null) {
                return ref.getLinkUrl();
            }
        }
        return linkUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setTags(ArrayList tags) {
        this.tags = tags;
    }

    /**
     * Null and empty fields are left out of the caller's map rather than written as empty values.
     */
    protected void fillMap(Map map) {
        if (!TextUtils.isEmpty(messageId)) map.put(StringDecoder.decode(""), messageId);
        if (!TextUtils.isEmpty(refKey)) map.put(StringDecoder.decode(""), refKey);
        if (!TextUtils.isEmpty(category)) map.put(StringDecoder.decode(""), category);
        if (!TextUtils.isEmpty(title)) map.put(StringDecoder.decode(""), title);
        if (!TextUtils.isEmpty(body)) map.put(StringDecoder.decode(""), body);
        if (!TextUtils.isEmpty(linkUrl)) map.put(StringDecoder.decode(""), linkUrl);
        if (!TextUtils.isEmpty(imageUrl)) map.put(StringDecoder.decode(""), imageUrl);
        if (!TextUtils.isEmpty(iconUrl)) map.put(StringDecoder.decode(""), iconUrl);
        if (!TextUtils.isEmpty(actionUrl)) map.put(StringDecoder.decode(""), actionUrl);
        if (!TextUtils.isEmpty(extra)) map.put(StringDecoder.decode(""), extra);
        if (!TextUtils.isEmpty(channel)) map.put(StringDecoder.decode(""), channel);
        // joinTags gives null for a null or empty list and an empty string when every tag is
        // empty; both cases skip the entry.
        String tagStr = joinTags(tags);
        if (!TextUtils.isEmpty(tagStr)) map.put(StringDecoder.decode(""), tagStr);
        if (!TextUtils.isEmpty(tagsText)) map.put(StringDecoder.decode(""), tagsText);
    }

    /**
     * Returns at once on a null or empty map, so msg must be non-null only when the map has
     * entries; a non-String value under any key read here throws ClassCastException.
     */
    public static void readFields(Map map, BaseMessage msg) {
        if (map == null || map.size() <= 0) return;
        String mid = (String) map.get(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(mid)) msg.setMessageId(mid);
        String rk = (String) map.get(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(rk)) msg.setRefKey(rk);
        String cat = (String) map.get(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(cat)) msg.setCategory(cat);
        String ttl = (String) map.get(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(ttl)) msg.setTitle(ttl);
        String bd = (String) map.get(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(bd)) msg.setBody(bd);
        String lu = (String) map.get(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(lu)) msg.setLinkUrl(lu);
        String img = (String) map.get(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(img)) msg.setImageUrl(img);
        String ico = (String) map.get(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(ico)) msg.setIconUrl(ico);
        String au = (String) map.get(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(au)) msg.setActionUrl(au);
        String ex = (String) map.get(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(ex)) msg.setExtra(ex);
        String ch = (String) map.get(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(ch)) msg.setChannel(ch);
        String tgStr = (String) map.get(StringDecoder.decode(""));
        // Tags are replaced only when splitting yields at least one non-empty tag; otherwise any
        // existing tags stay.
        if (!TextUtils.isEmpty(tgStr)) {
            ArrayList tgs = splitTags(tgStr);
            if (tgs != null && tgs.size() > 0) {
                msg.setTags(tgs);
            }
        }
        String ttxt = (String) map.get(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(ttxt)) msg.setTagsText(ttxt);
    }

    /**
     * Appends the separator after every non-empty tag, the last one included, so with separator S
     * the list [a, "", b] becomes aSbS.
     */
    private static String joinTags(ArrayList tags) {
        if (tags != null && tags.size() > 0) {
            StringBuilder builder = new StringBuilder();
            Iterator iter = tags.iterator();
            while (iter.hasNext()) {
                String n = (String) iter.next();
                if (!TextUtils.isEmpty(n)) {
                    builder.append(n);
                    builder.append(StringDecoder.decode(""));
                }
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * String.split treats the separator as a regular expression and drops trailing empty pieces,
     * and the loop drops the remaining empty ones, so aSbS and aSSb both give [a, b].
     */
    private static ArrayList splitTags(String raw) {
        if (TextUtils.isEmpty(raw)) return null;
        ArrayList result = new ArrayList();
        String[] parts = raw.split(StringDecoder.decode(""));
        if (parts == null || parts.length <= 0) return result;
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i];
            if (!TextUtils.isEmpty(p)) result.add(p);
        }
        return result;
    }
}
