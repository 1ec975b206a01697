package com.ixvavel.sixninexiu.bus;

public class EventBus {
}
