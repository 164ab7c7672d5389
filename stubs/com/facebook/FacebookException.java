// Stand-in for the Facebook SDK's FacebookException class: a failed login or share.
package com.facebook;

public class FacebookException extends RuntimeException {
}
