/*
 * Loads an expected manifest description from the app's assets, parses it with ManifestParser,
 * reads the installed package through ManifestReader and compares the two component by component.
 * doInBackground adds one message per mismatch to the shared errors list. It stops early only if
 * the asset, the parsed config or the snapshot is unavailable. onPostExecute then runs on the main
 * thread, logs all messages together and throws IllegalArgumentException if any were recorded. The
 * errors list is written only in doInBackground and read only in onPostExecute, so AsyncTask's
 * ordering of these two callbacks is what lets them share it.
 */
package com.vivo.unionsdk.manifest;

import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.ManifestSnapshot;
import com.vivo.unionsdk.utils.JsonUtils;
import com.vivo.unionsdk.utils.Logger;
import com.vivo.unionsdk.utils.MiitHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compares the expected manifest configuration from the assets with the installed package.
 */
class ManifestCheckTask extends AsyncTask<Void, Integer, Void> {
    /**
     * Each check appends to this list instead of stopping, so one run reports every difference it
     * finds.
     */
    private ArrayList errors = new ArrayList();
    private Context context;

    ManifestCheckTask(Context context) {
        // Keeps the application context rather than the caller's, so a task that outlives an
        // Activity does not hold on to it.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Declared outside the inner try so the finally block can close the asset stream on every
        // return path.
        InputStream is = null;
        try {
            try {
                is = context.getAssets().open(StringDecryptor.decrypt(""));
            } catch (IOException e) {
                Logger.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), e);
            }

            // A missing asset is recorded as an error and ends the check, because there is nothing
            // to compare against.
            if (is == null) {
                errors.add(StringDecryptor.decrypt(""));
                return null;
            }

            byte[] fileData = null;
            try {
                // readStream returns a zero-length array for an empty asset, so fileData stays
                // null only when reading threw.
                fileData = readStream(is);
            } catch (IOException e) {
                Logger.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), e);
            }
            if (fileData == null) {
                Logger.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                return null;
            }

            // The whole asset is buffered first and parsed from a fresh in-memory stream, while
            // the original stream is closed in the finally block.
            ManifestConfig manifestConfig = ManifestParser.parse(context, new ByteArrayInputStream(fileData));
            if (manifestConfig == null) {
                errors.add(StringDecryptor.decrypt(""));
                return null;
            }

            // ManifestReader returns null when the package lookup or its reflective parse fails,
            // and that also ends the check with one error.
            ManifestSnapshot manifestSnapshot = ManifestReader.readManifest(context);
            if (manifestSnapshot == null) {
                errors.add(StringDecryptor.decrypt(""));
                return null;
            }

            // Compare information from all components.
            checkActivities(manifestConfig, manifestSnapshot);
            checkProviders(manifestConfig, manifestSnapshot);
            checkReceivers(manifestConfig, manifestSnapshot);
            checkServices(manifestConfig, manifestSnapshot);
            checkMetaData(manifestConfig, manifestSnapshot);
            // The assets check runs last and does work only when MiitHelper.isOutward() is true.
            checkOutwardAssets();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Also runs after the early returns in doInBackground, so errors recorded before an early
        // stop are still logged and thrown.
        super.onPostExecute(result);
        StringBuilder error = new StringBuilder();
        // Joins messages with a newline and a tab, so errors [a, b] become "a\n\tb\n\t".
        for (Iterator it = errors.iterator(); it.hasNext();) {
            error.append((String) it.next()).append("\n\t");
        }
        // With no errors the builder is empty, so a fixed message from StringDecryptor is logged
        // instead, and the throw below is not reached.
        if (TextUtils.isEmpty(error.toString())) {
            error.append(StringDecryptor.decrypt(""));
        }

        Logger.logInfo(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + error.toString() + StringDecryptor.decrypt(""));

        // Throw all inconsistencies at one time.
        if (!errors.isEmpty()) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("") + error.toString() + StringDecryptor.decrypt(""));
        }
    }

    /**
     * Looks up each expected activity by name in the installed map. A missing name or a theme
     * mismatch records one error and skips the filter comparison, so these steps record at most
     * one error per activity.
     */
    private void checkActivities(ManifestConfig declared, ManifestSnapshot manifest) {
        ArrayList declaredActivities = declared.getActivities();
        ArrayList declaredReceivers = declared.getReceivers();
        Map readActivities = manifest.getActivities();

        for (Iterator it = declaredActivities.iterator(); it.hasNext();) {
            ActivityEntry declaredAct = (ActivityEntry) it.next();
            String declaredName = declaredAct.getName();

            ActivityEntry readAct = (ActivityEntry) readActivities.get(declaredName);
            if (readAct == null) {
                errors.add(StringDecryptor.decrypt("") + declaredName);
                continue;
            }

            int declaredTheme = declaredAct.getTheme();
            int readTheme = readAct.getTheme();
            // Themes are compared as raw resource ids: an expected 0 against an installed 0
            // passes, and any difference fails.
            if (declaredTheme != readTheme) {
                errors.add(StringDecryptor.decrypt("") + declaredName);
                continue;
            }

            // Compare IntentFilters.
            compareFilters(declaredAct.getIntentFilters(), readAct.getIntentFilters(), declaredName);
        }

        for (Iterator it = declaredReceivers.iterator(); it.hasNext();) {
            ActivityEntry declaredAct = (ActivityEntry) it.next();
            String declaredName = declaredAct.getName();
            ActivityEntry readAct = (ActivityEntry) readActivities.get(declaredName);
            if (readAct == null) {
                errors.add(StringDecryptor.decrypt("") + declaredName);
            }
        }
    }

    /**
     * Checks only that each expected receiver name exists among the installed receivers; theme and
     * filters are not compared here.
     */
    private void checkReceivers(ManifestConfig declared, ManifestSnapshot manifest) {
        Map readActivities = manifest.getReceivers();
        ArrayList declaredReceivers = declared.getReceiverEntries();
        for (Iterator it = declaredReceivers.iterator(); it.hasNext();) {
            ActivityEntry declaredRcv = (ActivityEntry) it.next();
            String declaredName = declaredRcv.getName();
            ActivityEntry readRcv = (ActivityEntry) readActivities.get(declaredName);
            if (readRcv == null) {
                errors.add(StringDecryptor.decrypt("") + declaredName);
            }
        }
    }

    /**
     * Presence-only check: each expected provider name must be a key of the snapshot's provider
     * map.
     */
    private void checkProviders(ManifestConfig declared, ManifestSnapshot manifest) {
        Map readProviders = manifest.getProviders();
        ArrayList declaredProviders = declared.getProviders();
        for (Iterator it = declaredProviders.iterator(); it.hasNext();) {
            ComponentBase declaredProv = (ComponentBase) it.next();
            String name = declaredProv.getName();
            ComponentBase readProv = (ComponentBase) readProviders.get(name);
            if (readProv == null) {
                errors.add(StringDecryptor.decrypt("") + name);
            }
        }
    }

    /**
     * The same presence-only check for services, keyed by component name.
     */
    private void checkServices(ManifestConfig declared, ManifestSnapshot manifest) {
        Map readServices = manifest.getServices();
        ArrayList declaredServices = declared.getServices();
        for (Iterator it = declaredServices.iterator(); it.hasNext();) {
            ComponentBase declaredSrv = (ComponentBase) it.next();
            String name = declaredSrv.getName();
            ComponentBase readSrv = (ComponentBase) readServices.get(name);
            if (readSrv == null) {
                errors.add(StringDecryptor.decrypt("") + name);
            }
        }
    }

    /**
     * f1 ends as the installed filters that no expected filter matched, and f2 as the expected
     * filters that matched no installed one; if either is non-empty, one error naming the activity
     * is recorded. Example: expected [A, B] and installed [A']; A matches A', so f1 is empty and
     * f2 is [B], which records an error.
     */
    private void compareFilters(ArrayList declared, ArrayList read, String activity) {
        ArrayList f1 = new ArrayList();
        ArrayList f2 = new ArrayList();

        int size = declared.size();
        int size2 = read.size();
        // With no expected filters every installed filter counts as extra, and with no installed
        // filters every expected one counts as missing; when both are empty, no error is recorded.
        if (size == 0) {
            f1.addAll(read);
        } else {
            if (size2 == 0) {
                f2.addAll(declared);
            } else {
                f2.addAll(declared);
                f1.addAll(read);
                for (int i = 0; i < size; i++) {
                    IntentFilter f = (IntentFilter) declared.get(i);
                    boolean matched = false;
                    for (int j = 0; j < size2; j++) {
                        IntentFilter filter = (IntentFilter) read.get(j);
                        if (matchFilters(f, filter)) {
                            matched = true;
                            // The inner loop does not stop at the first match, so one expected
                            // filter can match and remove several installed ones.
                            f1.remove(filter);
                        }
                    }
                    if (matched) {
                        f2.remove(f);
                    }
                }
            }
        }

        if (f1.size() > 0 || f2.size() > 0) {
            errors.add(StringDecryptor.decrypt("") + activity);
        }
    }

    /**
     * Two filters match only if all five parts match; the checks stop at the first part that
     * differs.
     */
    private boolean matchFilters(IntentFilter f1, IntentFilter f2) {
        if (!matchFilterPart(f1, f2, 0)) {  // Action
            return false;
        }

        // Categories
        if (!matchFilterPart(f1, f2, 1)) {
            return false;
        }

        // DataSchemes
        if (!matchFilterPart(f1, f2, 2)) {
            return false;
        }

        // DataAuthorities
        if (!matchFilterPart(f1, f2, 3)) {
            return false;
        }

        // DataPaths
        if (!matchFilterPart(f1, f2, 4)) {
            return false;
        }

        return true;
    }

    /**
     * type selects the part: 0 actions, 1 categories, 2 schemes, 3 authorities, 4 paths. The
     * counts must be equal, then every value of f1 must equal some value of f2, so order does not
     * matter: actions [MAIN, VIEW] and [VIEW, MAIN] match.
     */
    private boolean matchFilterPart(IntentFilter f1, IntentFilter f2, int type) {
        int size1 = 0;
        int size2 = 0;
        if (type == 0) {
            // Action
            size1 = f1.countActions();
            size2 = f2.countActions();
        } else if (type == 1) {
            // Categories
            size1 = f1.countCategories();
            size2 = f2.countCategories();
        } else if (type == 2) {
            // DataSchemes
            size1 = f1.countDataSchemes();
            size2 = f2.countDataSchemes();
        } else if (type == 3) {
            // DataAuthorities
            size1 = f1.countDataAuthorities();
            size2 = f2.countDataAuthorities();
        } else if (type == 4) {
            // DataPaths
            size1 = f1.countDataPaths();
            size2 = f2.countDataPaths();
        }

        // Unequal counts fail before any value is read.
        if (size1 != size2) {
            return false;
        }

        for (int i = 0; i < size1; i++) {
            boolean isFound = false;
            for (int j = 0; j < size2; j++) {
                String s1 = null;
                String s2 = null;
                if (type == 0) {
                    // Action
                    s1 = f1.getAction(i);
                    s2 = f2.getAction(j);
                } else if (type == 1) {
                    // Categories
                    s1 = f1.getCategory(i);
                    s2 = f2.getCategory(j);
                } else if (type == 2) {
                    // DataSchemes
                    s1 = f1.getDataScheme(i);
                    s2 = f2.getDataScheme(j);
                } else if (type == 3) {
                    // DataAuthorities
                    s1 = f1.getDataAuthority(i).getHost();
                    // Authorities are compared by host only, so entries that differ only in port
                    // still match.
                    s2 = f2.getDataAuthority(j).getHost();
                } else if (type == 4) {
                    // DataPaths
                    s1 = f1.getDataPath(i).getPath();
                    // Paths are compared by their path string only; the pattern type is not
                    // compared.
                    s2 = f2.getDataPath(j).getPath();
                }

                if (s1.equals(s2)) {
                    isFound = true;
                }
            }

            if (!isFound) {
                return false;
            }
        }

        return true;
    }

    /**
     * Reads in 4096-byte chunks until read returns -1 and returns all bytes; an empty stream gives
     * a zero-length array, and an IOException propagates to the caller.
     */
    private static byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buff = new byte[4096];
        int i;
        while ((i = is.read(buff)) != -1) {
            bo.write(buff, 0, i);
        }
        return bo.toByteArray();
    }

    /**
     * An expected entry with an empty value is checked for presence only; with a value, it must
     * equal the installed value exactly. Bundle.getString returns null for a key whose value is
     * not a String, so such a key counts as missing.
     */
    private void checkMetaData(ManifestConfig config, ManifestSnapshot manifest) {
        ArrayList definedMetaData = config.getMetaData();
        Bundle metaDataSnapShot = manifest.getMetaData();

        if (definedMetaData.isEmpty()) {
            // No defined metadata, just return.
            return;
        } else if (metaDataSnapShot == null) {
            // Defined metadata but not found in snapshot, error...
            for (MetaData definedItem : (ArrayList<MetaData>) definedMetaData) {
                errors.add(StringDecryptor.decrypt("") + definedItem.getName());
            }
        } else {
            // Both not null, compare them.
            for (MetaData defined : (ArrayList<MetaData>) definedMetaData) {
                String definedName = defined.getName();
                String definedValue = defined.getValue();
                String snapShotValue = metaDataSnapShot.getString(definedName);
                if (TextUtils.isEmpty(snapShotValue)) {
                    errors.add(StringDecryptor.decrypt("") + definedName);
                    continue;
                }
                if (!TextUtils.isEmpty(definedValue) && !definedValue.equals(snapShotValue)) {
                    errors.add(StringDecryptor.decrypt("") + definedName);
                }
            }
        }
    }


    /**
     * Reads a JSON asset whose value under a top-level key is a JSON string, which holds another
     * JSON string, which holds a flag. The check passes only when that flag is non-empty and
     * differs from a default from StringDecryptor; any other parsed outcome falls through to one
     * error.
     */
    private void checkOutwardAssets() {
        if (!MiitHelper.isOutward()) {
            return;
        }

        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(StringDecryptor.decrypt(""));
            if (inputStream == null) {
                errors.add(StringDecryptor.decrypt(""));
                return;
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // Lines are joined without separators, which JSON parsing tolerates because line
            // breaks between tokens are only whitespace.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            // The nested value must be present and differ from the expected default, otherwise it is an error.
            String section = JsonUtils.getString(new JSONObject(sb.toString()), StringDecryptor.decrypt(""));
            if (!TextUtils.isEmpty(section)) {
                String subSection = JsonUtils.getString(new JSONObject(section), StringDecryptor.decrypt(""));
                if (!TextUtils.isEmpty(subSection)) {
                    String flagValue = JsonUtils.getString(new JSONObject(subSection), StringDecryptor.decrypt(""));
                    if (!TextUtils.isEmpty(flagValue) && !flagValue.equals(StringDecryptor.decrypt(""))) {
                        return;
                    }
                }
            }
            errors.add(StringDecryptor.decrypt(""));
        } catch (IOException e) {
            // An error is added only when opening the asset failed; a read failure after the asset
            // opened is only logged.
            Logger.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), e);
            if (inputStream == null) {
                errors.add(StringDecryptor.decrypt(""));
            }
        } catch (JSONException e) {
            // Malformed JSON is logged but adds no error.
            Logger.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {

                }
            }
        }
    }
}
