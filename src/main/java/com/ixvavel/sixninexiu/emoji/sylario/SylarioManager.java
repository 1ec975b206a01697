package com.ixvavel.sixninexiu.emoji.sylario;

public class SylarioManager {
}
