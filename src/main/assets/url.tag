url=https://game.h5game.example/index.html
landscape=false
