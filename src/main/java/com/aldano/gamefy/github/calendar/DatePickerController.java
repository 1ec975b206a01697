package com.aldano.gamefy.github.calendar;



public interface DatePickerController {
}
