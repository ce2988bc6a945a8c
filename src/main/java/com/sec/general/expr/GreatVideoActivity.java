package com.sec.general.expr;

/**
 * The generic video screen: plays VIDEO_PATH from the content folder as SPenActivity does.
 */
public class GreatVideoActivity extends SPenActivity {
}
