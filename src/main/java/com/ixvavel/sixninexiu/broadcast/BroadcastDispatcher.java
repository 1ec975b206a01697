package com.ixvavel.sixninexiu.broadcast;

public class BroadcastDispatcher {
}
