/*
 * Keeps the AssetManager given at construction in a public field that native code reads.
 */
package com.elnevel.worldofgoo;

import android.content.res.AssetManager;

/**
 * Holds the activity's AssetManager, through which the native engine opens the game's files.
 */
public class JniFileUtil
{
    public AssetManager mAssets;

    public JniFileUtil(AssetManager assets)
    {
        mAssets = assets;
    }
}
