package org.android.swamipothi

/* This is the interface for a Core listener
* This interface is inherited and
* implemented by the activities
*/
interface ActivityInitListener {

    /**
     * Each activity wires up its listeners here.
     */
    fun setListeners()

    fun initToolbar()

    fun initViews()

    fun initServices()
}
