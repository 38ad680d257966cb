package com.vallaria.mhdd.event

/** Posted on EventBus when MindCleanService is destroyed. */
class ServiceStoppedEvent
