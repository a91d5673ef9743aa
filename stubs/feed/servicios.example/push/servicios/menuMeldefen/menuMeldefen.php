[
 {
  "identificador": "portada",
  "titulo": "Portada",
  "etiqueta": "Portada",
  "tipo": 0,
  "desplegable": false,
  "icono": "",
  "url": "http://feed.example/portadas/portada"
 },
 {
  "identificador": "noticias",
  "titulo": "Noticias",
  "etiqueta": "Noticias",
  "tipo": 1,
  "desplegable": true,
  "icono": "",
  "url": "",
  "items": [
   {
    "identificador": "noticias-nacional",
    "titulo": "Nacional",
    "etiqueta": "Nacional",
    "tipo": 1,
    "url": "http://feed.example/colecciones/nacional"
   },
   {
    "identificador": "noticias-internacional",
    "titulo": "Internacional",
    "etiqueta": "Internacional",
    "tipo": 1,
    "url": "http://feed.example/colecciones/internacional"
   },
   {
    "identificador": "noticias-elecciones",
    "titulo": "Elecciones 2012",
    "etiqueta": "Elecciones 2012",
    "tipo": 1,
    "url": "http://feed.example/colecciones/nacional",
    "fechaInicio": "2012-06-01 00:00",
    "fechaFin": "2012-07-15 00:00"
   }
  ]
 },
 {
  "identificador": "deportes",
  "titulo": "Deportes",
  "etiqueta": "Deportes",
  "tipo": 2,
  "desplegable": false,
  "icono": "",
  "url": "http://feed.example/colecciones/deportes"
 },
 {
  "identificador": "tecnologia",
  "titulo": "Tecnología",
  "etiqueta": "Tecnología",
  "tipo": 1,
  "desplegable": false,
  "icono": "",
  "url": "http://feed.example/colecciones/tecnologia"
 },
 {
  "identificador": "especial-navidad",
  "titulo": "Especial Navidad 2013",
  "etiqueta": "Especial Navidad 2013",
  "tipo": 1,
  "desplegable": false,
  "icono": "",
  "url": "http://feed.example/colecciones/nacional",
  "fechaInicio": "2013-12-01 00:00",
  "fechaFin": "2014-01-06 00:00"
 },
 {
  "identificador": "multimedios",
  "titulo": "Multimedios",
  "etiqueta": "Multimedios",
  "tipo": 0,
  "desplegable": false,
  "icono": "",
  "url": ""
 }
]