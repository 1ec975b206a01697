package com.ixvavel.sixninexiu.lib.view;

public class ZodiacView {
}
