package com.cyrovia.common.crop;

/**
 * Crop frame presets that the crop screen can start with.
 */
public enum CropDemoPreset {
    RECT
}
