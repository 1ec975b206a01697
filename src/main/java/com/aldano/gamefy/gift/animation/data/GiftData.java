package com.aldano.gamefy.gift.animation.data;

public class GiftData {
}
