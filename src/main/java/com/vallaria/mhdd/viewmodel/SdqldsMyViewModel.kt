/*
 * An empty ViewModel with nothing beyond the base class.
 */
package com.vallaria.mhdd.viewmodel

import androidx.lifecycle.ViewModel

class SdqldsMyViewModel : ViewModel()
