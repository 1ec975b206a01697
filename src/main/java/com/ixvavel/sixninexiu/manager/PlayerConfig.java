package com.ixvavel.sixninexiu.manager;

public class PlayerConfig {
}
