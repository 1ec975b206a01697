package com.ixvavel.sixninexiu.lib.socket;

public class ConnectTask {
}
