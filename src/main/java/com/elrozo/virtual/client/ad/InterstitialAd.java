package com.elrozo.virtual.client.ad;

import android.content.Context;

import com.elrozo.virtual.client.VClient;

import mirror.MethodParams;
import mirror.RefClass;
import mirror.RefConstructor;
import mirror.RefMethod;

/**
 * Mirror of the SDK's InterstitialAd; static fields are filled by RefClass.load from matching
 * members found by name.
 */
public class InterstitialAd {

    /**
     * Loaded via the current application's class loader, so the SDK must be present in the hosted
     * app.
     */
    public static Class TYPE = RefClass.load(InterstitialAd.class, "com.facebook.ads.InterstitialAd", VClient.get().getCurrentApplication().getClassLoader());

    @MethodParams({Context.class, String.class})
    public static RefConstructor ctor;

    public static RefMethod loadAd;
    public static RefMethod show;

}
