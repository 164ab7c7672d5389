// Stand-in for the Play In-App Review ReviewInfo class: the token of a review flow (no member is read).
package com.google.android.play.core.review;

public class ReviewInfo {
}
