package com.ixvavel.sixninexiu.broadcast;

public class BroadcastHelper {
}
