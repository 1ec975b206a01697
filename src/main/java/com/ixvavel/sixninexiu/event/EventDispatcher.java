package com.ixvavel.sixninexiu.event;

public class EventDispatcher {
}
