package com.ixvavel.sixninexiu.constant;

public class GiftConstants {
}
