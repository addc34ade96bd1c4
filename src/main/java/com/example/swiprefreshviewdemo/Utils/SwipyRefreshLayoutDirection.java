package com.example.swiprefreshviewdemo.Utils;

/**
 * The edge a refresh was pulled from. SwipyRefreshLayout only refreshes by pulling down: TOP.
 */
public enum SwipyRefreshLayoutDirection {
    TOP, BOTTOM, BOTH
}
