package com.aldano.gamefy.server.api;

public class API_Search {
}
