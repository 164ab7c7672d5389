// Stand-in for the Facebook SDK's Sharer interface: holds the Result type of a share.
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
