package com.ixvirex.account.widget.wheel;

/**
 * The wheel that OnWheelScrollListener reports on. Nothing in the app builds or scrolls one.
 */
public class WheelView {
}
