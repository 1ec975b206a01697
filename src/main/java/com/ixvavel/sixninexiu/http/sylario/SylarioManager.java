package com.ixvavel.sixninexiu.http.sylario;

public class SylarioManager {
}
