package com.aldano.gamefy.receiver;

public class LSReceiver {
}
