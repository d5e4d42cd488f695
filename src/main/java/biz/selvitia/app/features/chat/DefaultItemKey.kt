package biz.selvitia.app.features.chat
