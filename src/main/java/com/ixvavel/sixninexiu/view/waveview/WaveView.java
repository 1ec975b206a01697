package com.ixvavel.sixninexiu.view.waveview;

public class WaveView {
}
