package com.aldano.gamefy.ui.adapter;



public class RelatedInformationAdapter {
}
