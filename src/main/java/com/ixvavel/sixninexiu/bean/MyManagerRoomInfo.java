package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class MyManagerRoomInfo implements Serializable {

}
