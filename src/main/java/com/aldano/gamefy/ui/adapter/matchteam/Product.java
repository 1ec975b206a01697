package com.aldano.gamefy.ui.adapter.matchteam;



public class Product {
}
