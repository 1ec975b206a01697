package com.aldano.gamefy.github.calendar;



public class SimpleMonthAdapter {
}
