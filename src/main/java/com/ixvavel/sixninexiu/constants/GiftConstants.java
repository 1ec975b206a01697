package com.ixvavel.sixninexiu.constants;

public class GiftConstants {
}
