package com.ixvavel.sixninexiu.config;

public class EffectSettings {
}
