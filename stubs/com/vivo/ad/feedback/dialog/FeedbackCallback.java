package com.vivo.ad.feedback.dialog;

/** Stand-in for the vivo ad SDK's feedback callback (outside the program): the user closed the ad of this slot. */
public interface FeedbackCallback {
    void onFeedback(String positionId);
}
