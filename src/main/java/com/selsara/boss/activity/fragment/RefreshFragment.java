/*
 * Declares an empty public class with no fields, methods or supertype.
 */
package com.selsara.boss.activity.fragment;

public class RefreshFragment {}
