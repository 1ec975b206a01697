package com.aldano.gamefy.logic;

public class FloatManager {
}
