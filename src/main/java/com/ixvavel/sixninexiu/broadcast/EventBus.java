package com.ixvavel.sixninexiu.broadcast;

public class EventBus {
}
