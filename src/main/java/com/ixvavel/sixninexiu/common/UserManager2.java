package com.ixvavel.sixninexiu.common;

public class UserManager2 {
}
