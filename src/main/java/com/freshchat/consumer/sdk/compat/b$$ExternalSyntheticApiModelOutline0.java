/*
 * Static helpers that each make one Android platform or library call and return its result
 * unchanged, so callers reach these calls only through this class. Most overloads share the name m
 * and are told apart by their parameter types; where two take the same types, a $1 suffix
 * separates them. Three helpers have empty bodies and do nothing when called.
 */
package com.freshchat.consumer.sdk.compat;

import android.app.Activity;
import android.app.AppComponentFactory;
import android.app.Application;
import android.app.job.JobInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.net.Uri;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomappbar.BottomAppBar;

import dalvik.system.DelegateLastClassLoader;

import java.util.Comparator;
import java.util.PriorityQueue;

public final /* synthetic */ class b$$ExternalSyntheticApiModelOutline0 {
    /**
     * BitmapFactory decodes into this color space when it can; m$1 below takes the same types but
     * sets outColorSpace instead.
     */
    public static /* synthetic */ void m(android.graphics.BitmapFactory.Options options, android.graphics.ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    /**
     * The int is passed through unchanged as the trigger's flags.
     */
    public static /* synthetic */ JobInfo.TriggerContentUri m(Uri uri, int i) {
        return new JobInfo.TriggerContentUri(uri, i);
    }

    /**
     * Creation is handed to the factory, and its ReflectiveOperationException reaches the caller
     * unchanged.
     */
    public static /* synthetic */ Activity m(AppComponentFactory appComponentFactory, ClassLoader classLoader, String str, Intent intent) throws ReflectiveOperationException {
        return appComponentFactory.instantiateActivity(classLoader, str, intent);
    }

    public static /* synthetic */ void m(AppBarLayout appBarLayout, boolean z) {
        appBarLayout.setKeyboardNavigationCluster(z);
    }

    /**
     * This loader looks in its own dex path before asking the parent loader.
     */
    public static /* synthetic */ DelegateLastClassLoader m(String str, ClassLoader classLoader) {
        return new DelegateLastClassLoader(str, classLoader);
    }

    /**
     * The queue's head is the element the comparator ranks lowest.
     */
    public static /* synthetic */ PriorityQueue m(Comparator comparator) {
        return new PriorityQueue(comparator);
    }

    public static /* synthetic */ void m(AppCompatAutoCompleteTextView appCompatAutoCompleteTextView, int i) {
        appCompatAutoCompleteTextView.setImportantForAutofill(i);
    }

    public static /* synthetic */ void m(AppCompatAutoCompleteTextView appCompatAutoCompleteTextView, String[] strArr) {
        appCompatAutoCompleteTextView.setAutofillHints(strArr);
    }

    public static /* synthetic */ void m(BottomAppBar bottomAppBar, int i) {
        bottomAppBar.setOutlineAmbientShadowColor(i);
    }

    /**
     * outConfig is a field BitmapFactory normally fills in after decoding; here the caller writes
     * it directly.
     */
    public static /* synthetic */ void m(BitmapFactory.Options options, Bitmap.Config config) {
        options.outConfig = config;
    }

    public static /* synthetic */ void m$1(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.outColorSpace = colorSpace;
    }

    public static /* synthetic */ Application m(AppComponentFactory appComponentFactory, ClassLoader classLoader, String str) throws ReflectiveOperationException {
        return appComponentFactory.instantiateApplication(classLoader, str);
    }

    /**
     * Unlike m with the same parameters, which sets the ambient shadow color, this sets the spot
     * shadow color.
     */
    public static /* synthetic */ void m$1(BottomAppBar bottomAppBar, int i) {
        bottomAppBar.setOutlineSpotShadowColor(i);
    }

    /**
     * Empty body, as with m$1 and m$2 below: calling it has no effect.
     */
    public static /* synthetic */ void m() {
    }

    public static /* synthetic */ void m$1() {
    }

    public static /* synthetic */ void m$2() {
    }
}
