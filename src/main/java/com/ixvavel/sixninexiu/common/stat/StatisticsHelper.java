package com.ixvavel.sixninexiu.common.stat;

public class StatisticsHelper {
}
