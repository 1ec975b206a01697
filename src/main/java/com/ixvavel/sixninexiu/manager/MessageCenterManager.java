package com.ixvavel.sixninexiu.manager;

public class MessageCenterManager {
}
