package com.aldano.gamefy.github.charting.interfaces.datasets;



public interface ILineDataSet {
}
