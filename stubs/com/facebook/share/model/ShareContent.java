// Stand-in for the Facebook SDK's share content base type (link or photo content).
package com.facebook.share.model;

public abstract class ShareContent {
}
