package com.aldano.gamefy.utils;

public class FileMd5Util {
}
