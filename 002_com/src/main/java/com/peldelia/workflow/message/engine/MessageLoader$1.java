package com.peldelia.workflow.message.engine;
