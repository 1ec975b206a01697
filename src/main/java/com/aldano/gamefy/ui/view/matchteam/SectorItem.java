package com.aldano.gamefy.ui.view.matchteam;



public class SectorItem {
}
