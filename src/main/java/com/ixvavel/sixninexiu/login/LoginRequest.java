package com.ixvavel.sixninexiu.login;

public class LoginRequest {
}
