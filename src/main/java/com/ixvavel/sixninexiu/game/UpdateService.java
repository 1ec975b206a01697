package com.ixvavel.sixninexiu.game;

public class UpdateService extends android.app.Service {
}
