package biz.selvitia.app.features.scenes
