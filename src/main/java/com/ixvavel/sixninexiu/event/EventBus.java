package com.ixvavel.sixninexiu.event;

public class EventBus {
}
