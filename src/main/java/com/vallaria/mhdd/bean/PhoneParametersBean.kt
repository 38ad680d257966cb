package com.vallaria.mhdd.bean

/** A group of the phone parameters page; type 1 storage, 2 screen, 3 basic, 4 network, 5 hardware, 6 battery. */
data class PhoneParametersBean(val id: Int, val title: String, val type: Int)
