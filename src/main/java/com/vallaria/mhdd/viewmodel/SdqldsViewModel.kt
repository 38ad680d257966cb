/*
 * An empty ViewModel carrying no state or behaviour.
 */
package com.vallaria.mhdd.viewmodel

import androidx.lifecycle.ViewModel

class SdqldsViewModel : ViewModel()
