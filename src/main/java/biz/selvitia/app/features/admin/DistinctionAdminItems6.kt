package biz.selvitia.app.features.admin
