package com.aldano.gamefy.chat;

public class SystemMessage {
}
